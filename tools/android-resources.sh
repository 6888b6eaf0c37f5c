#!/bin/sh
# Build step run by Maven (generate-sources): puts the classes of the unpacked AARs on the class path,
# has Debian's aapt make knf.animeflv.R and each library's R from src/main/res and the AARs' res/, and
# writes the resource apk and the test config that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-libs $t/test-classes/com/android/tools $t/generated-sources/r src/main/assets
unpack() { # unpack() AAR-FOLDER CLASSES-FOLDER
    for aar in $1/*.aar; do
        [ -f "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$2" >/dev/null 2>&1; fi
    done
}
unpack $t/aars $t/classes
unpack $t/test-aars $t/test-libs
res=""
packages=""
for dir in $t/aars/*/; do
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$package"
    fi
done
# aapt (unlike aapt2) wants an id declared before a layout names it with @id/: declare every such id
mkdir -p $t/ids/values
{ echo '<resources>'
  cat $t/aars/*/res/layout*/*.xml 2>/dev/null | grep -o '"@id/[A-Za-z0-9_]*"' | sort -u \
      | sed 's|"@id/\(.*\)"|<item type="id" name="\1"/>|'
  echo '</resources>'; } > $t/ids/values/ids.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -J $t/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res $res -S $t/ids --extra-packages "${packages#:}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_resource_apk=$here/$t/resources.ap_
android_custom_package=knf.animeflv
PROPS
