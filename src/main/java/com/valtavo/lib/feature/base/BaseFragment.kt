/*
 * Open Fragment subclass with no members of its own, for other fragments to extend.
 */
package com.valtavo.lib.feature.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
