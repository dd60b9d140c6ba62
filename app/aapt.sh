#!/usr/bin/env bash
# Makes R.java (for the app package, com.zenlavex.tiktokdownloader.downloader and every library
# package) and the resource table from src/main/res and the AARs' res, with Debian's aapt; then
# tells Robolectric where the manifest and resources are (test_config.properties).
# usage: aapt.sh ROOT_DIR TARGET_DIR LIBS_TARGET_DIR APP_PACKAGE
set -euo pipefail
root=$1 t=$2 libs=$3 pkg=$4
gen=$t/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$t/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
extra=com.zenlavex.tiktokdownloader.downloader
for aar in "$libs"/aars/*; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res")
  extra+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
done
extra=$(tr ':' '\n' <<< "$extra" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/resources.ap_" \
  --custom-package "$pkg" --extra-packages "$extra" "${res[@]}"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
