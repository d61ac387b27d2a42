#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs that Maven copied to target/aars on
# the class paths, and has Debian's aapt make R and the resource apk that Robolectric reads.
set -euo pipefail
t=target
for scope in compile runtime test; do
    out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
    mkdir -p "$out"
    for aar in "$t"/aars/"$scope"/*.aar; do
        [ -e "$aar" ] || continue
        unzip -qo "$aar" classes.jar -d "$t/aar-tmp" && unzip -qo "$t/aar-tmp/classes.jar" -d "$out"
        rm -f "$t/aar-tmp/classes.jar"
    done
done
# Glide's own R (R.id.glide_custom_view_target_tag) comes from its AAR's resources.
rm -rf "$t/glide-res" && unzip -qo "$t"/aars/compile/glide-*.aar 'res/*' -d "$t/glide-res"
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages com.bumptech.glide \
    -M src/main/AndroidManifest.xml -S src/main/res -S "$t/glide-res/res" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.beach.photoframes
PROPS
