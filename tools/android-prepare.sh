#!/usr/bin/env bash
# Build step ($1 = build dir): puts the AARs' classes on the class path, builds R and resources.ap_ with Debian's aapt,
# builds the empty "native-lib" stand-in and the stand-in server's certificate.
set -euo pipefail
B=$1
rm -rf "$B/src" "$B/aar-x" "$B/generated-sources/r"
mkdir -p src/main/res "$B/aar-x" "$B/classes" "$B/generated-sources/r" "$B/native"
res=(); pkgs=()
for aar in "$B"/aar/*.aar; do
  d="$B/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -x "META-INF/*" -d "$B/classes" >/dev/null 2>&1 || true; }   # an empty jar exits 1
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt (Android 10) reads neither <id name=".."/> nor android:lStar
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    find "$d/res" -path '*color*' -name '*.xml' -exec sed -i -e 's#android:lStar=#app:lStar=#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$B/resources.ap_"
gcc -shared -fPIC -o "$B/native/libnative-lib.so" stubs/native/native-lib.c
[ -f "$B/standin.p12" ] || [ ! -f stubs/server/mkcert.sh ] || bash stubs/server/mkcert.sh "$B"
