#!/usr/bin/env bash
# Unpacks the aar dependencies, generates R with aapt and packs the resources for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
CP=$(cat $T/classpath.txt)
rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/classes/com/android/tools $T/generated-sources/r
pkgs=(); res=()
IFS=: read -ra parts <<< "$CP"
for f in "${parts[@]}"; do
  [[ $f == *.aar ]] || continue
  d=$T/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}"):com.fenralia.app.appfactory:com.fenralia.app.newsmodule:com.fenralia.app.reslib:com.talberio.user:com.talberio.assistantwrite:com.talberio.tools:com.torvarex.moudle_live
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ralrevo.app
P
