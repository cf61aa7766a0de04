#!/bin/sh
# The setting that points the app at the backend replacement (stubs/server): a hosts file mapping every
# host name the app names to 127.0.0.1 (or the loopback address given), and a self-signed certificate for those names with a trust store
# holding it. Usage: setup.sh <out dir> [keytool] [ip]. Passed to the JVM as -Djdk.net.hosts.file and
# -Djavax.net.ssl.trustStore (see pom.xml and README.md).
set -e
out=$1; keytool=${2:-keytool}; ip=${3:-127.0.0.1}
hosts="api.backend.example cdn.conf.appconfig.example cdn.conf.example points.example integral.example api.sample-host.example api.example user.reader-service.example cdn.articles.example videoapis.yladm.com adconfig.example conf.example mqtt.conf.example"
mkdir -p "$out"
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "$ip $h"; done; } > "$out/hosts"
[ -f "$out/truststore.p12" ] && exit 0
san="dns:localhost,ip:127.0.0.1"; for h in $hosts; do san="$san,dns:$h"; done
rm -f "$out/server.p12" "$out/server.pem"
"$keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "san=$san" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$keytool" -exportcert -alias server -keystore "$out/server.p12" -storepass changeit -rfc -file "$out/server.pem"
"$keytool" -importcert -noprompt -alias server -file "$out/server.pem" -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit
