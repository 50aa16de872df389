#!/usr/bin/env bash
# Android resource step of the Maven build, run by maven-antrun-plugin in generate-sources.
# Puts each unpacked AAR's classes on the class path, then Debian's aapt compiles src/main/res with
# every AAR's res into target/resources.ap_ (read by Robolectric) and writes R for the app and for
# each library package that has resources.
set -euo pipefail
target=$(cd "$1" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$target/classes" "$target/test-classes"

res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}/
    out=$target/classes
    case $aar in */aar-test/*) out=$target/test-classes ;; esac
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"classes.jar "$dir"libs/*.jar; do
            if [ -f "$jar" ]; then (cd "$out" && jar xf "$jar"); fi
        done
        # aapt reads only the <item type="id"> form of the aapt2 <id name="x"/> tag
        if [ -d "${dir}res" ]; then
            find "${dir}res" -path '*/values*' -name '*.xml' \
                -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
        fi
    fi
    [ "$out" = "$target/classes" ] || continue
    [ -d "${dir}res" ] && res+=(-S "${dir}res")
    if [ -s "${dir}R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
