#!/bin/sh
# Starts the installer (OiicInstaller), or with "-attachHome" the attach-home tool (OiicAttachHome),
# with the given arguments. The installer's directory <oui> is
# the parent of this script's directory; oraparam.ini lies in <oui>. Classes come from the jars in
# <oui>/modules and, in a build tree, from the modules' target/classes. "-jreLoc <dir>" chooses the
# Java runtime, else JAVA_HOME, else the java on the PATH; the installer is told which it is. A
# relative FROM_LOCATION that does not name a file from the current directory is looked up under
# <oui> (the startup location).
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
JRE=$JAVA_HOME
MAIN=oracle.sysman.oii.oiic.OiicInstaller
prev=
for arg in "$@"; do
  [ "$prev" = "-jreLoc" ] && JRE=$arg
  [ "$arg" = "-attachHome" ] && MAIN=oracle.sysman.oii.oiic.OiicAttachHome
  prev=$arg
done
[ -n "$JRE" ] || JRE=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")
exec "$JRE/bin/java" -Doracle.installer.jre_loc="$JRE" -Doracle.installer.oui_loc="$OUI" -Doracle.installer.startup_location="$OUI" -cp "$CP" $MAIN "$@"
