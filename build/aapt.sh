#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the
# compile class path (target/classes), makes R with aapt and writes the
# resource settings that Robolectric reads from the test class path.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES_ARGS=()
PACKAGES=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
PACKAGES+=(com.belrolio.imagecrop)
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  "${ASSETS[@]}" -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  ${EXTRA:+--extra-packages $EXTRA}
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$B/$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=com.lorronia.rentongo
PROPS
