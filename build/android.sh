#!/usr/bin/env bash
# Puts the Android libraries (AARs, unpacked by maven-dependency-plugin under target/aar) on the class paths,
# and builds the app's resource APK and the R classes of the app and of every library with Debian's aapt.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar/main $T/aar/test $T/classes $T/test-classes $T/res $T/generated-sources/r
[ -f $T/aar/.unzipped ] || {
  for kind in main test; do
    out=$T/classes; [ $kind = test ] && out=$T/test-classes
    tr ':' '\n' < $T/aar-$kind.txt | while read -r aar || [ -n "$aar" ]; do
      d=$T/aar/$kind/$(basename "$aar" .aar)
      unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' R.txt AndroidManifest.xml -d "$d" 2>/dev/null || true
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d $out -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true
      done
    done
  done
  touch $T/aar/.unzipped
}
res=() pkgs=()
for d in $T/aar/main/*/ $T/aar/test/*/; do
  name=$(basename "$d")
  if [ -d "$d/res" ]; then
    # aapt v1 does not know the short <id name=""/> form nor API 31's android:lStar: rewrite both losslessly.
    rm -rf "$T/res/$name"; cp -r "$d/res" "$T/res/$name"
    { grep -rl --include=*.xml -e '<id name=' -e 'android:lStar' "$T/res/$name" || true; } | xargs -r sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' -e 's|android:lStar|android_lStar|g'
    res+=(-S "$T/res/$name")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# The manifest Robolectric reads for tests adds what ui-test-manifest would: the activity createComposeRule starts.
sed 's|</application>|    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n    </application>|' \
  src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml -I $FW -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.apk
find $T/generated-sources/r -name R.java > $T/r-sources.txt
javac -nowarn -d $T/classes @$T/r-sources.txt
