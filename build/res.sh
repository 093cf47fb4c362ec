#!/usr/bin/env bash
# Android resources for the Maven build: runs at generate-sources, after the AARs are copied to target/aar.
# - unpacks each AAR's classes.jar into target/classes;
# - declares every `int id` of each AAR's R.txt, so that aapt writes those ids into the AAR's R;
# - aapt compiles src/main/res into target/resources.ap_ and writes R.java for the app's packages;
# - writes Robolectric's test_config.properties.
set -euo pipefail
T=target
GEN=$T/generated-sources/r
IDS=$T/aar-res/values
mkdir -p "$T/classes" "$GEN" "$IDS" "$T/test-classes/com/android/tools"
packages=com.galmetra.ctlib:com.liuguilin.topflowengine
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for aar in "$T"/aar/*.aar; do
    unzip -qo "$aar" classes.jar -d "$T/aar-x" 2>/dev/null && unzip -qo "$T/aar-x/classes.jar" -d "$T/classes" -x 'META-INF/*'
    rm -f "$T/aar-x/classes.jar"
    rtxt=$(unzip -p "$aar" R.txt 2>/dev/null || true)
    [ -n "$rtxt" ] || continue
    echo "$rtxt" | awk '$1=="int" && $2=="id" {print "  <item type=\"id\" name=\"" $3 "\"/>"}'
  done | sort -u
  echo '</resources>'
} > "$IDS/aar_ids.xml"
for aar in "$T"/aar/*.aar; do
  [ -n "$(unzip -p "$aar" R.txt 2>/dev/null)" ] || continue
  pkg=$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
  [ -z "$pkg" ] || packages="$packages:$pkg"
done
aapt package -f -m -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res -S "$T/aar-res" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" \
  --auto-add-overlay --extra-packages "$packages"
# com.calsator.libs.R is a committed source file: no generated copy.
rm -rf "$GEN/com/calsator/libs"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.galmetra.ctsdk
PROPS
