#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: R classes for the app, every AAR package and
# com.cysanix.pushlab, the resource package target/resources.ap_, and the test config Robolectric reads.
set -euo pipefail
T=target
GEN=$T/generated-sources/r
# Maven puts no AAR on a class path: unpack each and add its classes to the compiled classes.
unpack() { # $1 = folder of .aar files, $2 = classes folder, $3 = folder to unpack into
  local f d j
  for f in "$1"/*.aar; do
    d="$3/$(basename "$f" .aar)"; rm -rf "$d"; mkdir -p "$d" "$2"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
  done
}
rm -rf "$T/aar"; unpack "$T/aar-files" "$T/classes" "$T/aar"; unpack "$T/test-aar" "$T/test-classes" "$T/aar-test"
rm -rf "$GEN" "$T/assets"; mkdir -p "$GEN" "$T/assets" "$T/test-classes/com/android/tools"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
args=() pkgs=com.cysanix.pushlab
for d in "$T"/aar/*/; do
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" \
  --extra-packages "$pkgs" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mycool.photo_to_word_cool_Scanner
PROPS
