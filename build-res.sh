#!/usr/bin/env bash
# Called by Maven (generate-sources) after the AARs are copied to target/aars (main) and target/test-aars (test).
# 1) each AAR's classes.jar and libs/*.jar -> target/classes (main) / target/test-classes (test)
# 2) aapt links src/main/res, every AAR's res/ and assets/ into target/resources.ap_ and R.java (app and each library package)
# 3) writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail; shopt -s nullglob
T=target; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "aapt/framework-res missing: run ./setup.sh" >&2; exit 1; }
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
for pair in aars:classes test-aars:test-classes; do
  for aar in $T/${pair%%:*}/*.aar; do rm -rf "${aar%.aar}"; unzip -qo "$aar" -d "${aar%.aar}"; done
  for jar in $T/${pair%%:*}/*/classes.jar $T/${pair%%:*}/*/libs/*.jar; do
    unzip -qo "$jar" -d "$T/${pair#*:}"
  done
done
RES=(-S src/main/res); PKGS=()
for d in $T/aars/*/; do
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then RES+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I "$FW" -J $T/generated-sources/aapt --extra-packages "$EXTRA" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
P
