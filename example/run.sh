#!/usr/bin/env bash
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/acs-client-1.0.0.jar ] || mvn -B -q package -DskipTests
[ -f target/runtime.cp ] || mvn -B -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/runtime.cp
cp="target/acs-client-1.0.0.jar:$(cat target/runtime.cp)"
javac -d target/example -cp "$cp" example/AcsExample.java
java -cp "target/example:example:$cp" AcsExample "$@"
