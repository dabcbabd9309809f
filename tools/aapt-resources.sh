#!/usr/bin/env bash
# Compiles the app's resources together with every unpacked AAR's res/ with aapt (v1):
#  - writes R.java for the app package AND for every library package (--extra-packages),
#  - writes the resources APK that Robolectric loads (binary resources mode).
# Usage: aapt-resources.sh <project.basedir> <project.build.directory> [extra R packages, a:b:c]
set -euo pipefail
base=$1
build=$2
more_packages=${3:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
jar=${JAR:-jar}      # the pom passes ${java.home}/bin/jar
aars=$build/aar
gen=$build/generated-sources/r
out=$build/android

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$gen"
mkdir -p "$gen" "$out"

# unpack the AARs copied by maven-dependency-plugin (one folder per artifact; `jar` ships with the JDK)
unpack() {   # <dir with *.aar> <dir to unpack into>
    [ -d "$1" ] || return 0
    for f in "$1"/*.aar; do
        [ -e "$f" ] || continue
        local d="$2/$(basename "$f" .aar)"
        if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
            rm -rf "$d" && mkdir -p "$d"
            (cd "$d" && "$jar" xf "$f")
        fi
    done
}
unpack "$build/aar-files" "$aars"
unpack "$build/aar-test-files" "$build/aar-test"
mkdir -p "$aars" "$build/aar-test"

res_args=(-S "$base/src/main/res")      # first -S wins on conflicts: the app overrides libraries
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
packages=()
for dir in "$aars"/*/; do
    dir=${dir%/}
    [ -f "$dir/AndroidManifest.xml" ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && packages+=("$pkg")
done
# R classes are generated for the manifest package plus every library package (and any extra ones asked for)
[ -n "$more_packages" ] && IFS=: read -r -a more <<< "$more_packages" && packages+=("${more[@]}")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

set -x
"$aapt" package -f -m \
    --auto-add-overlay \
    --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    "${asset_args[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$gen" \
    -F "$out/resources.ap_"
set +x
# a Manifest class that the sources already hold is not generated twice
for m in $(cd "$gen" && find . -name Manifest.java); do
    [ -f "$base/src/main/java/$m" ] && rm "$gen/$m"
done
true
