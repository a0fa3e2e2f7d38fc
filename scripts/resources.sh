#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class path and makes R and the resource apk with aapt.
set -euo pipefail
base=$1; target=$2; android=$3; androidAll=$4
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-x"
res=(); packages=(com.zenbefen.android.provisioning com.zenbefen.android.wifi)
for aar in "$target"/aar/*.aar; do
  dir="$target/aar-x/$(basename "$aar" .aar)"
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/test-aar/*.aar; do
  dir="$target/aar-x/$(basename "$aar" .aar)"
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done
# Compile-time only (process-classes deletes them): Context and ContextWrapper with their hidden
# getUser() renamed, since BaseApplication.getUser() returns the app's User and the public SDK has no
# such method to clash with.
mkdir -p "$target/classes/android/content"
unzip -qo "$androidAll" 'android/content/Context.class' 'android/content/ContextWrapper.class' -d "$target/classes"
perl -0777 -pi -e 's/\x00\x07getUser/\x00\x07getUsex/g' "$target/classes/android/content/Context.class" "$target/classes/android/content/ContextWrapper.class"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$android" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zenbefen.android
PROPS
