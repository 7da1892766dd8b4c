#!/bin/sh
# Starts the console or the delivery daemon on a runtime copy (isav.home) laid out from conf/ and
# stubs/, never on the tracked files.
#   ./run.sh console       build, then Tomcat 9 with the console as its ROOT webapp on port $PORT (8080)
#   ./run.sh daemon        build, then the delivery daemon; kill -TERM ends it
#   ./run.sh layout DIR    lay a runtime copy out in DIR, unless DIR holds one already
# $ISAV_HOME names the runtime copy; both starts default to target/isav.
set -e
cd "$(dirname "$0")"
root=$(pwd)

layout() {
	[ -f "$1/conf/isav.ini" ] && return 0
	mkdir -p "$1/tmp" "$1/log" "$1/queue/notification" "$1/queue/reprocess" "$1/quarantine/message" "$1/quarantine/attachment"
	cp -r conf stubs/bin stubs/var "$1/"
	sed -i "s#@ISAV_HOME@#$(cd "$1" && pwd)#g" "$1/conf/isav.ini"
}

start() {
	mvn -q -B -DskipTests package
	home=${ISAV_HOME:-$root/target/isav}
	layout "$home"
	home=$(cd "$home" && pwd)
	options="-Disav.ini=$home/conf/isav.ini -Disav.home=$home -Djava.library.path=$root/target/native"
	cd "$home/bin"
}

case "$1" in
layout)
	layout "$2"
	;;
console)
	start
	tomcat=$(ls -d "$root"/target/apache-tomcat-*)
	rm -rf "$tomcat/webapps/ROOT"
	cp -r "$root"/target/isux-*/ "$tomcat/webapps/ROOT"
	sed -i "s/<Connector port=\"[0-9]*\" protocol=\"HTTP/<Connector port=\"${PORT:-8080}\" protocol=\"HTTP/" "$tomcat/conf/server.xml"
	CATALINA_OPTS="$options" exec "$tomcat/bin/catalina.sh" run
	;;
daemon)
	start
	exec java $options -cp "$root/target/classes" com.pelsavio.isux.daemon.courier.CourierServer
	;;
*)
	echo "usage: $0 console|daemon|layout DIR" >&2
	exit 1
	;;
esac
