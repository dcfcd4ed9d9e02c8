#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after dependency:copy-dependencies put the AARs in
# target/aar-files/{main,test}). It
#  1. unzips every AAR into target/aar/<groupId.artifactId>/
#  2. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test),
#     so kotlinc, javac and surefire all see them,
#  3. runs aapt: R.java for the app package + every library package that ships resources, and a resource APK
#     that Robolectric loads (binary resources mode).
# Needs: aapt + android-framework-res (Debian), unzip.
set -euo pipefail
BASEDIR=$1
OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip; do
  command -v $t >/dev/null || { echo "android-prepare: '$t' not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-prepare: $FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$OUT/aar"
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"
res_args=()
pkgs=()
for scope in main test; do
  dest="$OUT/classes"; [ "$scope" = test ] && dest="$OUT/test-classes"
  for f in "$OUT"/aar-files/$scope/*.aar; do
    [ -e "$f" ] || continue
    d="$OUT/aar/$(basename "$f" .aar)"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then
        # *.kotlin_module dropped: androidx.test:monitor 1.8.0 ships one (metadata 1.9) that kotlinc 1.7.22 need not read
        unzip -q -o "$j" -d "$dest"
        rm -f "$dest/META-INF/MANIFEST.MF" "$dest"/META-INF/*.kotlin_module
      fi
    done
    if [ "$scope" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
cmd=(aapt package -f -m --auto-add-overlay
     -M "$BASEDIR/src/main/AndroidManifest.xml"
     -S "$BASEDIR/src/main/res" "${res_args[@]}"
     -I "$FRAMEWORK"
     --extra-packages "$extra"
     -J "$OUT/generated-sources/r"
     -F "$OUT/resources.ap_")
echo "android-prepare: ${cmd[*]}" > "$OUT/aapt-command.txt"
"${cmd[@]}"
