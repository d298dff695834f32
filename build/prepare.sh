#!/usr/bin/env bash
# The Android part of the Maven build (run by build/android.xml in generate-sources):
#  1. puts the classes of every unpacked AAR on the class path (target/classes),
#  2. copies the sources that are in the build (src/main/java and stubs/, less build/excluded.txt),
#  3. links the app's and the AARs' resources with aapt: R for the app and each library package,
#     and the resource apk that Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p "$CLASSES_DIR" "$TEST_CLASSES_DIR/com/android/tools" "$R_DIR"

stamp="$AAR_DIR/.classes-done"
if [ ! -f "$stamp" ]; then
  for a in "$AAR_DIR"/*.aar; do
    d="${a%.aar}/"
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES_DIR"
    done
    # resources made for newer platforms than Debian's framework-res (API 29) can't be linked by aapt
    rm -rf "$d"res/*-v3[0-9]* 2>/dev/null || true
  done
  python3 build/fixres.py "$AAR_DIR"
  java -cp "$BUILD_DIR/plugins/asm.jar:$BUILD_DIR/plugins/asm-commons.jar" build/Jetify.java "$CLASSES_DIR/com/scwang"
  # AARs that only the tests use (Robolectric's androidx.test): their classes on the test class path
  for a in "$BUILD_DIR"/aar-test/*.aar; do
    [ -f "$AAR_DIR/$(basename "$a")" ] && continue
    unzip -qo "$a" classes.jar -d "$BUILD_DIR/aar-test/x" && unzip -qo "$BUILD_DIR/aar-test/x/classes.jar" -d "$TEST_CLASSES_DIR"
  done
  touch "$stamp"
fi

rm -rf "$SRC_DIR" && mkdir -p "$SRC_DIR"
excluded=$(mktemp)
grep -hv '^\s*\(#\|$\)' build/excluded*.txt 2>/dev/null | sed 's/\s*#.*//' > "$excluded" || true
(cd src/main/java && find . -name '*.kt' -o -name '*.java' | sed 's|^\./||' | grep -vxF -f "$excluded" \
  | grep -v 'R\$id\.java$' | tar -cf - -T - | tar -xf - -C "$SRC_DIR")
[ -d stubs/java ] && (cd stubs/java && find . -name '*.kt' -o -name '*.java' | tar -cf - -T - | tar -xf - -C "$SRC_DIR")
rm -f "$excluded"

res_args=(-S src/main/res)
packages=()
for d in "$AAR_DIR"/*/; do
  [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] && res_args+=(-S "$d"res)
  if [ -f "$d"AndroidManifest.xml ]; then
    p=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | sed 's/package="\(.*\)"/\1/')
    [ -n "$p" ] && [ "$p" != com.belvelor.xiaoyu ] && packages+=("$p")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$R_DIR" && mkdir -p "$R_DIR"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$R_DIR" --extra-packages "$extra" \
  -F "$BUILD_DIR/resources.ap_"

cat > "$TEST_CLASSES_DIR/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$BUILD_DIR/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belvelor.xiaoyu
PROPS
