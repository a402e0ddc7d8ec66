#!/usr/bin/env bash
# Starts the server stand-in on 127.0.0.1:$PORT, then the app in MicroEmulator's window
# (240x320 device, the JAD's properties, FileConnection on). Closing the window stops both.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8077}
mvn -q -B package -DskipTests
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp target/classes server.JuiceServer "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
java -Dserver="http://127.0.0.1:$PORT/" $JAVA_OPTS -cp "$CP" org.microemu.app.Main \
  --resizableDevice 240 320 --impl org.microemu.cldc.file.FileSystem \
  --propertiesjad target/FrogJuice.jad --appclassloader system --quit com.lorvovia.midlet.FrogJuiceMidlet
