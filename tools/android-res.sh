#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files (main) and target/aar-test-files (test),
# puts their classes on the class path, and makes R and target/resources.ap_ with Debian's aapt.
# Usage: tools/android-res.sh <basedir> main|test|aapt
set -euo pipefail
base="$1"; kind="$2"; t="$base/target"
if [ "$kind" = test ]; then src="$t/aar-test-files"; classes="$t/test-classes"; else src="$t/aar-files"; classes="$t/classes"; fi
mkdir -p "$t/aars" "$classes"
[ "$kind" = aapt ] || for aar in "$src"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$t/aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # aapt1 rejects format= on android: attrs inside declare-styleable
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's/(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/g; s/(<attr[^>]*) format="[^"]*"([^>]*name="android:[^"]*")/\1\2/g' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'; unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$classes" 2>/dev/null || true; fi
    done
  fi
done
[ "$kind" = aapt ] || exit 0
src="$t/aar-files"
args=(); pkgs=()
for m in "$t"/aars/*/AndroidManifest.xml; do
  d=$(dirname "$m")
  [ -e "$src/$(basename "$d").aar" ] || continue
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2); [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$t/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
