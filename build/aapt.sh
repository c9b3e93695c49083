#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class paths) and links the
# app's resources with theirs through Debian's aapt; Robolectric finds them by test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
for f in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
  n=$(basename "$f" .aar)
  case "$f" in */test/*) [ -f "$t/aars/main/$n.aar" ] && continue; out="$t/test-classes";; *) out="$t/classes";; esac
  if [ ! -d "$t/aar/$n" ]; then
    mkdir -p "$t/aar/$n" && unzip -q -o "$f" -d "$t/aar/$n"
  fi
  [ -f "$t/aar/$n/classes.jar" ] && unzip -q -o "$t/aar/$n/classes.jar" -d "$out"
done
ap="$t/resources.ap_"
if [ ! -f "$ap" ] || [ -n "$(find pom.xml src/main/AndroidManifest.xml src/main/res -newer "$ap" | head -n 1)" ]; then
  res=(); pkgs=()
  for f in "$t"/aars/main/*.aar; do
    d="$t/aar/$(basename "$f" .aar)"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
  done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J "$t/generated-sources/r" -F "$ap"
fi
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$ap" > "$t/test-classes/com/android/tools/test_config.properties"
