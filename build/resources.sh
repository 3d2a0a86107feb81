#!/bin/sh
# Unpacks the AAR dependencies onto the class paths and compiles res/ with Debian's aapt into R.java
# and target/mats.ap_ (the resource table Robolectric loads).
set -e
target="$1"
base="$(dirname "$0")/.."
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes" "$target/test-classes"
unpack() { # $1: AAR folder, $2: class folder
    for aar in "$1"/*.aar; do
        dir="${aar%.aar}"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ -s "$dir/R.txt" ]; then
            package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            packages="$packages${packages:+:}$package"
        fi
        if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then resdirs="$resdirs $dir/res"; fi
    done
}
unpack "$target/aar-test" "$target/test-classes"
packages=""
resdirs=""
unpack "$target/aar" "$target/classes"
set --
for dir in $(echo $resdirs | tr ' ' '\n' | sort); do set -- "$@" -S "$dir"; done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" -J "$gen" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "$@" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/mats.ap_"
# The app keeps its own com.pelvilin.mats.Manifest; aapt's copies would clash with it.
find "$gen" -name Manifest.java -delete
