#!/usr/bin/env bash
# Unpacks the AARs Maven copied to $1/aar (classes onto the class path), then makes R and the
# resource package with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
T=$1
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar/x"

res_args=() packages=(com.bravetra com.ws.maplibrary)
for aar in "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar) dir="$T/aar/x/$(basename "$aar" .aar)"
    if [[ -f "$T/aar/main/$name.aar" ]]; then out="$T/classes"; else out="$T/test-classes"; fi
    if [[ ! -d $dir ]]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [[ -f $dir/classes.jar ]] && { unzip -qo "$dir/classes.jar" -d "$out" -x "META-INF/*" 2>/dev/null || [[ $? == 11 ]]; }
    fi
    [[ $out == "$T/classes" ]] || continue
    [[ -d $dir/res ]] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
# aapt stores no folder entries; without them Robolectric's AssetManager.list("voice") gives files, not folders
(cd src/main && jar -u -M -f "$T/resources.ap_" $(find assets -type d))

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=melratro.vison.com.gps
PROPS
