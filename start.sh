#!/usr/bin/env bash
# Opens Zion Ultra in MicroEmulator's window: it needs a display (where there is none: xvfb-run bash start.sh).
# The emulated memory card is ~/.microemulator/filesystem/; the phone's own SMS number is set by
# JAVA_OPTS=-Dsms.number=+91... (default +919000000000).
set -e
cd "$(dirname "$0")"
jar=target/zion-ultra-1.1.jar
if [ ! -f "$jar" ] || [ ! -f target/classpath.txt ]; then
  mvn -q -DskipTests package dependency:build-classpath -DincludeScope=provided -Dmdep.outputFile=target/classpath.txt
fi
mkdir -p "$HOME/.microemulator/filesystem/e:/MSSEMC/Media files/other"
exec java -Duser.home="$HOME" $JAVA_OPTS -cp "$(cat target/classpath.txt):target/zion-ultra-1.1-stubs.jar" \
  org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem --appclasspath "$jar" zion.sms.main.ZionUltra
