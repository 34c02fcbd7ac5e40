#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class paths and links all resources with Debian's aapt v1:
# R for the app and for every library package, and the resource package that Robolectric loads.
# Run by Maven (generate-sources) from the project's root.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

unpack_classes() { # aar, destination
  local tmp; tmp=$(mktemp -d)
  unzip -q -o "$1" classes.jar -d "$tmp" 2>/dev/null && unzip -q -o "$tmp/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  rm -rf "$tmp"
}

res_dirs=() packages=()
for aar in "$target"/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  unpack_classes "$aar" "$target/classes"
  dir="$target/aar-res/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" 'R.txt' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
  [ -s "$dir/R.txt" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
done

# aapt v1 does not read some aapt2-era forms: <id> tags, formats given to android: attrs, percent
# dimens (kept as floats), and @id/ references that come before the @+id/ that declares them.
# Folders for API 30 and up name resources that its API 29 framework lacks: they are dropped.
find "$target/aar-res" -type d -regex '.*/res/[a-z]+\(-.*\)?-v3[0-9]' -prune -exec rm -rf {} +
find "$target/aar-res" -path '*/values*/*.xml' -exec perl -pi -e \
  's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
   s{<dimen name="([^"]*)">([\d.]+)%</dimen>}{<item name="$1" type="dimen" format="float">@{[$2 / 100]}</item>}g' {} +
find "$target/aar-res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Libraries that only the tests use (androidx.test's monitor and the like)
for aar in "$target"/aars/test/*.aar; do
  [ -e "$target/aars/main/$(basename "$aar")" ] || unpack_classes "$aar" "$target/test-classes"
done

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$target/resources.ap_
android_custom_package=com.eltavan
PROPS
