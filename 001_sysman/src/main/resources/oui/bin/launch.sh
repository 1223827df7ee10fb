#!/bin/sh
# Starts the installer (OiicInstaller) with the given arguments. The installer's directory <oui> is
# the parent of this script's directory; oraparam.ini lies in <oui>. Classes come from the jars in
# <oui>/modules and, in a build tree, from the modules' target/classes. "-jreLoc <dir>" chooses the
# Java runtime, else JAVA_HOME, else the java on the PATH. A relative FROM_LOCATION that does not
# name a file from the current directory is looked up under <oui> (the startup location).
OUI=$(cd "$(dirname "$0")/.." && pwd)
CP="$OUI/modules/*"
dir=$OUI
while [ "$dir" != / ]; do
  if [ -f "$dir/001_sysman/pom.xml" ]; then
    CP="$CP:$dir/001_sysman/target/classes:$dir/stubs/target/classes"
    break
  fi
  dir=$(dirname "$dir")
done
JAVA=java
[ -n "$JAVA_HOME" ] && JAVA="$JAVA_HOME/bin/java"
prev=
for arg in "$@"; do
  [ "$prev" = "-jreLoc" ] && JAVA="$arg/bin/java"
  prev=$arg
done
exec "$JAVA" -Doracle.installer.oui_loc="$OUI" -Doracle.installer.startup_location="$OUI" -cp "$CP" oracle.sysman.oii.oiic.OiicInstaller "$@"
