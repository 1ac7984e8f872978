#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes into target/classes), links src/main/res with the AARs' res/ folders (Debian's aapt, Android 10 framework) into one R.java per
# package and a resource APK, and tells Robolectric where the linked resources and the manifest are.
set -euo pipefail
cd "$(dirname "$0")"
aars=target/aar gen=target/generated-sources/r out=target/robolectric
rm -rf "$gen" "$out"; mkdir -p "$gen" "$out/com/android/tools" target/classes
args=() pkgs=com.elvirio.library
for a in "$aars"/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || { mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$a")"); }
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../aar/$(basename "$d")/classes.jar")
  # the support library is there for arouter's classes alone; its resources clash with androidx core's
  [[ -d "$d/res" && $d != */support-* ]] || continue
  # aapt v1 reads no <id name="x"/>: write each as an item
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  args+=(-S "$d/res")
  pkgs+=:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -J "$gen" -F "$out/resources.ap_"
cat > "$out/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.s.video.mature
EOP
