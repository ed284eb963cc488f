#!/usr/bin/env bash
# Run by Maven in generate-sources, after every AAR was copied into target/aar: puts each AAR's
# classes on the class path (target/classes), makes R for the app and each library with aapt,
# and tells Robolectric where the resources and the manifest are.
set -euo pipefail
T=$PWD/target
mkdir -p "$T/tmp" "$T/classes" "$T/assets" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=()
cp -r src/main/assets/. "$T/assets/"
for a in "$T"/aar/*.aar; do
  d=${a%.aar}/
  [ "$d" -nt "$a" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A "$T/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.syridex.keep
PROPS
