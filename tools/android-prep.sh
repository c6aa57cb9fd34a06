#!/usr/bin/env bash
# Android build steps that plain Maven lacks. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin:copy-dependencies copied the AAR files to $AAR_FILES/{main,test}.
#  1. each AAR -> $AAR_DIR/NAME/ (classes.jar, libs/, res/, AndroidManifest.xml, ...);
#     its classes.jar (and libs/*.jar) unzipped into $CLASSES_DIR (test AARs: $TEST_CLASSES_DIR),
#     folders that are on javac's, kotlinc's and surefire's class path anyway
#  2. Debian's aapt (v1), once:
#     * R.java for the manifest's package, for $EXTRA_PACKAGES and for the package of every AAR
#       with resources (their classes refer to <aar package>.R, which no jar ships)
#     * $OUT_DIR/resources.ap_ (resources.arsc + compiled xml + manifest) for Robolectric
#     * with $APP_ID (the application id) other than the manifest's package, as a Gradle build
#       with applicationId != namespace: the merged manifest $OUT_DIR/AndroidManifest.xml takes
#       package=$APP_ID (relative class names ".Foo" made absolute in the manifest's package), so
#       the app runs as $APP_ID and its resource table is named $APP_ID; R stays in the
#       manifest's package (--custom-package)
#     * $TEST_CONFIG_DIR/com/android/tools/test_config.properties pointing Robolectric at it
set -euo pipefail

: "${MANIFEST:?}" "${RES_DIR:?}" "${FRAMEWORK_RES:?}" "${AAR_FILES:?}" "${AAR_DIR:?}" \
  "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${OUT_DIR:?}" "${GEN_DIR:?}" "${TEST_CONFIG_DIR:?}"
AAPT="${AAPT:-aapt}"

command -v "$AAPT" >/dev/null || { echo "aapt not found: run tools/install-build-deps.sh" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: run tools/install-build-deps.sh" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: run tools/install-build-deps.sh" >&2; exit 1; }

# ---- 1. AARs -------------------------------------------------------------------------------
unpack_aars() { # $1 = folder of .aar files, $2 = class output folder
  local aar name dest
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dest="$AAR_DIR/$name"
    if [ ! -d "$dest" ] || [ "$aar" -nt "$dest" ]; then
      rm -rf "$dest"; mkdir -p "$dest"
      unzip -q -o "$aar" -d "$dest"
    fi
    for j in "$dest"/classes.jar "$dest"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  return 0
}
unpack_aars "$AAR_FILES/main" "$CLASSES_DIR"
unpack_aars "$AAR_FILES/test" "$TEST_CLASSES_DIR"

# ---- 2. aapt -------------------------------------------------------------------------------
rm -rf "$GEN_DIR" "$OUT_DIR"
mkdir -p "$GEN_DIR" "$OUT_DIR" "$TEST_CONFIG_DIR/com/android/tools"

APP_PKG=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
[ -n "$APP_PKG" ] || { echo "no package= in $MANIFEST" >&2; exit 1; }

# the app's res first (first -S wins on duplicates), then every main AAR that has res/
res_args=()
[ -d "$RES_DIR" ] && res_args+=(-S "$RES_DIR")
pkgs=()
[ -n "${EXTRA_PACKAGES:-}" ] && IFS=':' read -r -a pkgs <<< "$EXTRA_PACKAGES"
for aar in "$AAR_FILES"/main/*.aar; do
  [ -e "$aar" ] || continue
  d="$AAR_DIR/$(basename "$aar" .aar)"
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx -e "$APP_PKG" -e '' | sort -u | paste -sd: - || true)

# the merged manifest: the app id as its package, class names still in the source package
APP_ID="${APP_ID:-$APP_PKG}"
sed -e "s|\([[:space:]]package=\"\)$APP_PKG\"|\1$APP_ID\"|" \
    -e "s|\(android:name=\"\)\.|\1$APP_PKG.|g" "$MANIFEST" > "$OUT_DIR/AndroidManifest.xml"
grep -q "package=\"$APP_ID\"" "$OUT_DIR/AndroidManifest.xml" || { echo "app id $APP_ID not set in the merged manifest" >&2; exit 1; }

asset_args=()
[ -n "${ASSETS_DIR:-}" ] && [ -d "$ASSETS_DIR" ] && asset_args=(-A "$ASSETS_DIR")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$OUT_DIR/AndroidManifest.xml" --custom-package "$APP_PKG" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN_DIR" \
  ${extra:+--extra-packages "$extra"} \
  -F "$OUT_DIR/resources.ap_"

cat > "$TEST_CONFIG_DIR/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$OUT_DIR/resources.ap_
android_merged_manifest=$OUT_DIR/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
echo "android-prep: $(ls "$AAR_DIR" | wc -l) AARs unpacked; app id $APP_ID; R.java for $APP_PKG${extra:+:$extra}; $OUT_DIR/resources.ap_"
