#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that Maven copied to
# target/aar, puts their classes on the class path, and has Debian's aapt make R and the
# resource APK (target/resources.ap_) from the app's res and each library's res. An apklib
# (sources and res) is unpacked the same way; its sources go to target/generated-sources/apklib,
# compiled with the app, and its bundled libs/ (an old support-v4) are dropped.
set -euo pipefail
base=${1:-$(pwd)}
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/generated-sources/apklib" \
    "$t/empty-sourcepath" "$t/aar/unpacked"

res_args=()
packages=()
unpack() { # $1 aar or apklib, $2 classes dir; prints nothing
    local aar=$1 out=$2 dir
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    if [ ! -f "$dir.done" ]; then   # classes go to $out once, when the AAR is first unpacked
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        if [ -d "$dir/src" ]; then
            rm -rf "$dir/libs" && cp -r "$dir/src/." "$t/generated-sources/apklib/"
            # ViewPagerIndicator's IcsLinearLayout, written before API 11, has a private
            # hasDividerBeforeChildAt that LinearLayout now declares protected: javac refuses the
            # weaker access, so it becomes protected (the same rule, now also LinearLayout's).
            find "$t/generated-sources/apklib" -name IcsLinearLayout.java -exec sed -i \
                's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' {} +
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            # exit 11: the jar holds nothing but META-INF
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
        touch "$dir.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
for aar in "$t"/aar/main/*.aar "$t"/aar/main/*.apklib; do
    [ -f "$aar" ] && unpack "$aar" "$t/classes"
done
for aar in "$t"/aar/test/*.aar; do
    [ -f "$aar" ] && [ ! -f "$t/aar/main/$(basename "$aar")" ] && unpack "$aar" "$t/test-classes"
done

extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" "${extra[@]}" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
# Manifest.java is the app's own (src/main/java/com/sytanix/gj/Manifest.java).
rm -f "$t/generated-sources/r/com/sytanix/gj/Manifest.java"
