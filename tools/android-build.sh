#!/usr/bin/env bash
# The Android part of the build, run by pom.xml in generate-sources after copy-dependencies has put
# the AARs in target/aar/main (compile scope) and target/aar/test (test scope only):
#  - unpacks each AAR's classes.jar and libs/*.jar into target/classes or target/test-classes;
#  - links the app's res (first) and the main AARs' res (overlays) with aapt into
#    target/resources.ap_ and R classes;
#  - writes the test config that points Robolectric at the manifest and the resources.
# Work already done is skipped, so running it again is quick.
set -euo pipefail
cd "$(dirname "$0")/.."

FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
missing=()
command -v aapt >/dev/null || missing+=("aapt (package aapt)")
[ -f "$FRAMEWORK" ] || missing+=("$FRAMEWORK (package android-framework-res)")
command -v unzip >/dev/null || missing+=("unzip (package unzip)")
if [ ${#missing[@]} -gt 0 ]; then
  printf 'android-build: missing %s\n' "${missing[@]}" >&2
  echo "android-build: install the Debian packages: apt-get install aapt android-framework-res unzip" >&2
  exit 1
fi

T=target
APP_PACKAGE=com.zendelio.customer
mkdir -p "$T/classes" "$T/test-classes" "$T/aar/main" "$T/aar/test"

# unjar JAR DEST TAG: unzips JAR into DEST; its META-INF/*.kotlin_module files get TAG in their
# names, since several libraries ship a module file of the same name.
unjar() {
  unzip -Z1 "$1" >/dev/null 2>&1 || return 0  # an empty jar
  unzip -qo "$1" -d "$2"
  local m
  for m in $(unzip -Z1 "$1" 'META-INF/*.kotlin_module' 2>/dev/null); do
    mv "$2/$m" "$2/META-INF/$3-$(basename "$m")"
  done
}

# aapt knows API 29 at most: drop v30+ folders and attributes, and write ids in its older form.
fix_res() {
  find "$1" -mindepth 1 -maxdepth 1 -type d -regextype egrep -regex '.*-v([3-9][0-9]|[1-9][0-9]{2,})' \
    -exec rm -rf {} +
  find "$1" -name '*.xml' -path '*/values*' -exec sed -i -e '/android:lStar/d' \
    -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
}

for scope in main test; do
  out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$scope/$name
    [ "$dir.done" -nt "$aar" ] && continue
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unjar "$dir/classes.jar" "$out" "$name"
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unjar "$jar" "$out" "$name-$(basename "$jar" .jar)"
    done
    [ "$scope" = main ] && [ -d "$dir/res" ] && fix_res "$dir/res"
    touch "$dir.done"
  done
done

APK=$T/resources.ap_
if [ ! -f "$APK" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml "$T/aar/main" -newer "$APK" | head -n 1)" ]; then
  overlays=() packages=()
  for dir in "$T"/aar/main/*/; do
    dir=${dir%/}
    [ -d "$dir/res" ] && overlays+=(-S "$dir/res")
    [ -d "$dir/assets" ] && overlays+=(-A "$dir/assets")
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    fi
  done
  extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$APP_PACKAGE" | sort -u | paste -sd:)
  rm -rf "$T/r-java"
  mkdir -p "$T/r-java"
  aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${overlays[@]}" -m -J "$T/r-java" --extra-packages "$extra" -F "$APK.tmp"
  find "$T/r-java" -name R.java > "$T/r-java/sources.txt"
  javac -nowarn -encoding UTF-8 -d "$T/classes" "@$T/r-java/sources.txt"
  mv "$APK.tmp" "$APK"
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$APK
android_custom_package=$APP_PACKAGE
EOF
