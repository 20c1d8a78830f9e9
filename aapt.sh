set -e
t=target; mkdir -p $t/generated-sources/r $t/classes
S=; P=
for f in $t/aar-files/*.aar; do
  d=$t/aar/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  unzip -qo $d/classes.jar -x 'META-INF/*' -d $t/classes 2>/dev/null || unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ --extra-packages ${P#:}
