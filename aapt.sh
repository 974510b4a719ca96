#!/bin/bash
# Android resource step, run by Maven (exec-maven-plugin, generate-sources) from the project folder.
# In:  src/main/AndroidManifest.xml, src/main/res, src/main/assets,
#      target/aar/*.aar (every AAR dependency, copied by maven-dependency-plugin just before).
# The library's own R (com.rendalio.lib) is generated from the app's resources.
# Out: target/classes/      the classes of every AAR (so they are on compile and test class paths)
#      target/generated-sources/r/   R.java for the app and for every AAR package that has res/
#      target/app-res.apk    resources + binary manifest, read by Robolectric (test_config.properties)
set -euo pipefail
FRAMEWORK_RES=${1:?usage: aapt.sh path/to/framework-res.apk}
T=target
mkdir -p "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt2 shorthand <id name="x"/> is unknown to aapt: write it the old way
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    # androidx.core 1.7+ names android:lStar (API 31), which Debian's aapt (API 29) does not know: drop it
    find "$d/res" -name '*.xml' -exec sed -i -E -e '/<attr name="android:lStar"/d' -e 's# android:lStar="[^"]*"##g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$(IFS=:; echo "com.rendalio.lib:${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/app-res.apk"
