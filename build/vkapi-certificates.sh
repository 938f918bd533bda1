#!/usr/bin/env bash
# Makes the key and trust stores and the hosts file that point the VK SDK at the VK API
# replacement in stubs/vkapi on this machine.
# Usage: vkapi-certificates.sh <server keystore> <truststore> <hosts file>
set -euo pipefail
keystore=$1 truststore=$2 hosts=$3
printf '127.0.0.1 api.vk.com\n127.0.0.1 localhost\n' > "$hosts"
[ -f "$keystore" ] && [ -f "$truststore" ] && exit 0
rm -f "$keystore" "$truststore" "$keystore.cer"
keytool -genkeypair -alias api.vk.com -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.vk.com \
    -ext SAN=dns:api.vk.com -storetype PKCS12 -keystore "$keystore" -storepass changeit -keypass changeit
keytool -exportcert -alias api.vk.com -keystore "$keystore" -storepass changeit -file "$keystore.cer"
keytool -importcert -noprompt -alias api.vk.com -file "$keystore.cer" -storetype PKCS12 \
    -keystore "$truststore" -storepass changeit
