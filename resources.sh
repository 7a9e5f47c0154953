#!/bin/bash
# Unpacks the AARs onto the class paths (Maven puts none there) and compiles the app's resources
# with aapt: R.java for the app and each library, and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=$PWD/target
RES=(-S src/main/res)
PACKAGES=()
for aar in "$T"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    dest=$T/test-classes
    [ -e "$T/aars/main/$name.aar" ] && dest=$T/classes
    rm -rf "$dir" && mkdir -p "$dir" "$dest"
    unzip -oq "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -oq "$jar" -d "$dest"
    done
    if [ "$dest" = "$T/classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        RES+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=cn.ixviza.app
PROPS
