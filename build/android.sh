#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
# compiles the resources of both apps with aapt (R classes, resource apks), writes the
# test_config.properties that Robolectric reads for each app, and makes the stand-in servers'
# keystore (also the trust store of tests and start commands).
set -euo pipefail
T=$1
A=$T/aar
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r

rm -rf "$A/x" "$GEN"
mkdir -p "$A/x" "$A/test-classes" "$T/classes" "$GEN" "$T/app-mini/com/android/tools" "$T/app-bmw/com/android/tools"

res=()
pkgs=()
for f in $(cd "$A/files" && find . -name '*.aar' | sort); do
  d=$A/x/$(echo "${f#./}" | tr / _)
  unzip -qo "$A/files/$f" -d "$d"
  # Robolectric's own test AARs (androidx.test) stay off the app's class path
  case "$f" in ./androidx/*) out=$A/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # exit 11: the jar holds nothing but META-INF
    [ ! -f "$j" ] || unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
  done
  if [ "$out" = "$T/classes" ]; then
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}"):com.Gallenex.BMWGrandRiver

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$extra" \
  -J "$GEN" -F "$T/app-mini/resources.ap_"
# the first commit holds each app's Manifest.java already
find "$GEN" -name Manifest.java -delete
aapt package -f --auto-add-overlay -M src/main/bmw/AndroidManifest.xml -I "$FW" \
  -S src/main/bmw/res -S src/main/res "${res[@]}" -A src/main/assets \
  -F "$T/app-bmw/resources.ap_"

for app in mini:src/main/AndroidManifest.xml:com.Gallenex.MiniRichmond \
           bmw:src/main/bmw/AndroidManifest.xml:com.Gallenex.BMWGrandRiver; do
  IFS=: read -r name manifest package <<< "$app"
  cat > "$T/app-$name/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$manifest
android_resource_apk=$T/app-$name/resources.ap_
android_custom_package=$package
EOF
done

if [ ! -f "$T/stubs.p12" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=standin -ext SAN=dns:localhost,dns:dealer-config.example,dns:alarm-api.example,dns:www.loyalty-service.example \
    -keystore "$T/stubs.p12" -storetype PKCS12 -storepass standin -keypass standin >/dev/null 2>&1
fi
