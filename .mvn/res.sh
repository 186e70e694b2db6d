# Unpacks the resolved AARs (classes into target/classes), then makes R and target/app.apk.
set -e
cd target && mkdir -p aar gen
S=() P=
for a in $(sed -n 's/^[^=]*aar=//p' p); do
  d=aar/$(basename $a .aar)
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] || continue
  grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
  S+=(-S $d/res)
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J gen -F app.apk -S ../src/main/res "${S[@]}" --extra-packages ${P#:}
javac -nowarn -d classes $(find gen -name R.java)
