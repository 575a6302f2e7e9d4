#!/usr/bin/env bash
# Unpacks the AndroidX and Material AARs that Maven copied to target/aar, puts their classes in
# target/classes, and runs Debian's aapt over the app's and the AARs' resources. It writes R for
# the app's package and each library's, and target/resources.ap_, which Robolectric loads.
set -eu
cd "$(dirname "$0")/target"
res=(-S ../src/main/res)
pkgs=()
mkdir -p classes generated-sources/r
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
