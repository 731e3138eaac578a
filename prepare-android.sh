#!/usr/bin/env bash
# Puts the classes of every AAR dependency on the class path, and builds R and the resource APK with aapt.
# Run by Maven (exec-maven-plugin) in generate-sources, after maven-dependency-plugin has copied the AARs to target/aar.
set -euo pipefail
T=target
rm -rf $T/main-src  # copied anew from src/main/java by maven-resources-plugin right after this
mkdir -p $T/classes $T/aar-x $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
RES=() PKGS=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$T/aar-x/$name" && mkdir -p "$T/aar-x/$name" && unzip -q -o "$aar" -d "$T/aar-x/$name"
  if [ -f "$T/aar-x/$name/classes.jar" ]; then unzip -q -o "$T/aar-x/$name/classes.jar" -d $T/classes -x 'META-INF/*'
    # Kotlin finds top-level functions (Koin's androidContext, ...) through the jar's .kotlin_module files.
    unzip -q -o "$T/aar-x/$name/classes.jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; fi
  if [ -d "$T/aar-x/$name/res" ]; then
    # Debian's aapt (v1, framework API 29) can't read a few things that newer AARs use: fix them in the copy.
    find "$T/aar-x/$name/res" -name '*.xml' -exec sed -i -E \
      -e 's#"@id/#"@+id/#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar_compat" format="float"/>#g' \
      -e '/android:lStar/d' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$T/aar-x/$name/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-x/$name/AndroidManifest.xml" | head -1)")
  fi
done
if [ -d stubs/res ]; then RES+=(-S stubs/res); PKGS+=(us.zoom.videomeetings); fi
IFS=: ; EXTRA="${PKGS[*]}" ; unset IFS
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
find $T/generated-sources/r -name R.java -exec sed -i 's/_android_lStar_compat/_android_lStar/g' {} +
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" com.cysadex.cp.unyc > $T/test-classes/com/android/tools/test_config.properties
