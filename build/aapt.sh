#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/{main,test}, puts their classes on the class path,
# and makes every R class and the resource apk (for Robolectric) in one aapt call.
set -euo pipefail
target="$1"
fw=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/aapt"
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
resargs=()
packages="com.zhy.http.okhttp:com.bigkoo.pickerview"
for scope in main test; do
  out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$jar" ] || continue
        unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]  # 11: the jar holds nothing but META-INF
      done
    fi
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      resargs+=(-S "$dir/res")
      pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      packages="$packages:$pkg"
    fi
  done
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  "${assets[@]}" -I "$fw" -J "$gen" -F "$target/gallarel.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/gallarel.ap_
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.gallarel
PROPS
