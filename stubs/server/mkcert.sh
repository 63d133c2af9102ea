#!/bin/sh
# Makes the stand-in server's self-signed TLS key ($1/standin.p12) and the trust store holding its cert ($1/standin-trust.p12).
set -e
out="$1"; here="$(dirname "$0")"
mkdir -p "$out"
san="$(grep -v '^#' "$here/hosts" | tr -s ' \t' '\n' | grep -v '^127\.0\.0\.1$' | grep . | sed 's/^/dns:/' | paste -sd, -),ip:127.0.0.1"
rm -f "$out/standin.p12" "$out/standin-trust.p12" "$out/standin.cer"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" \
  -keystore "$out/standin.p12" -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -alias standin -keystore "$out/standin.p12" -storetype PKCS12 -storepass standin -file "$out/standin.cer"
keytool -importcert -noprompt -alias standin -file "$out/standin.cer" -keystore "$out/standin-trust.p12" -storetype PKCS12 -storepass standin
rm -f "$out/standin.cer"
