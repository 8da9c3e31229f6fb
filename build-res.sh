#!/bin/bash
# Run by Maven (antrun, generate-sources) after dependency:copy-dependencies put every AAR into target/aar.
# Unpacks the AARs, makes their res/ readable by Debian's aapt (Android 10), generates R.java for the app
# and every library package, packages the resources into target/resources.ap_ for Robolectric, and puts the
# AARs' classes into target/classes so javac and Surefire see them.
set -euo pipefail
cd "$(dirname "$0")"
T=target
for f in $T/aar/*.aar; do d=${f%.aar}; rm -rf "$d"; unzip -q -o "$f" -d "$d"; done
# aapt1 rejects two things AAPT2 accepts: <id name=".."/> and a format on a redeclared android: attr in a styleable
find $T/aar/*/res -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
# aapt1 also wants every @id/x that a layout refers to declared somewhere: declare them all
mkdir -p $T/aar/ids/res/values
{ echo '<resources>'; grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res $T/aar/*/res | sed 's#.*/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'; echo '</resources>'; } > $T/aar/ids/res/values/ids.xml
RES=(-S src/main/res); for r in $T/aar/*/res; do RES+=(-S "$r"); done
PKGS=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/*/AndroidManifest.xml | sort -u | paste -sd: -)
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${RES[@]}" --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/*' -d $T/classes >/dev/null; fi; done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zendeno.tesis
P
