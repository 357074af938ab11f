#!/bin/bash
# Run by pom.xml in target/: unpacks the AARs that maven-dependency-plugin copied (their classes
# into classes/, or test-classes/ for test-only ones), makes R and resources.ap_ with aapt, and
# writes the test_config.properties through which Robolectric finds the manifest and resources.
set -e
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p classes test-classes/com/android/tools gen
res=''; pkgs=''
for a in aar/main/*.aar aar/test/*.aar; do
  d=${a%.aar}; out=classes
  case $a in aar/test/*) [ -e "aar/main/${a#aar/test/}" ] && continue; out=test-classes;; esac
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d $out; done
  [ $out = classes ] || continue
  if [ -d "$d/res" ]; then
    # aapt v1 reads no aapt2 <id name="x"/>
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    res="$res -S $d/res"
  fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -I "$1" -J gen --extra-packages "${pkgs#:}" -F resources.ap_
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.papasports_pos\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
