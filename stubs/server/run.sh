#!/bin/sh
# Starts the backend replacement (stubs/server/java: the app's servers) alone, on 127.0.0.1:80 and :443 (needs root).
# Usage: stubs/server/run.sh. The app's JVM then needs -Djdk.net.hosts.file=target/net/hosts and the trust store
# target/net/truststore.p12 (see README.md).
set -e
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
exec java -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" -Dserver.keystore=target/net/server.p12 server.Backend
