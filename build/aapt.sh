#!/bin/bash
# Called by Maven (generate-sources): aapt.sh <basedir> <build dir>.
# Unpacks each AAR that Maven copied to <build dir>/aars, copies the classes of its classes.jar into
# <build dir>/classes (the class path of compile, tests and exec:java), makes R and the packaged
# resources with aapt over the app's res and every AAR's res, and writes the test_config.properties
# that Robolectric reads.
set -euo pipefail
base=$1; out=$2
res=(-S "$base/src/main/res"); pkgs=()
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
for file in "$out"/aars/*.aar; do
    aar="$out/aar/$(basename "$file" .aar)"
    if [ ! -d "$aar" ]; then
        mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
        for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
            if [ -f "$jar" ]; then (cd "$out/classes" && jar xf "$jar"); fi
        done
    fi
    if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then res+=(-S "$aar/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.melnorio.scenic
PROPS
