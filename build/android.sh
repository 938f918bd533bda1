#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R and the resource apk with aapt.
# Usage: android.sh <project dir> <build dir>
set -euo pipefail
base=$1 target=$2
res=() packages=()
for scope in main test; do
    classes=$target/classes
    [ $scope = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    while IFS= read -r aar; do
        dir=$target/aar/$scope/${aar#$target/aars/$scope/}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip's 11 is a jar that holds nothing but META-INF
            [ ! -f "$jar" ] || unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]
        done
        if [ $scope = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done < <(find "$target/aars/$scope" -name '*.aar' 2>/dev/null | sort)
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
