#!/usr/bin/env bash
# Chat server for runs and tests: Debian's ejabberd (package ejabberd, 23.01) with tools/ejabberd/ejabberd.yml.
#
#   tools/ejabberd/run.sh start <dir> [port]   start it in the background; returns once 127.0.0.1:<port> answers
#   tools/ejabberd/run.sh stop <dir>           stop it (SIGTERM: ejabberd shuts down cleanly), wait until it is gone
#
# port defaults to 5222. <dir> holds this run's config (the repo's file with the port put in), the Mnesia spool
# (spool/), the logs (logs/ejabberd.log, logs/console.log), the pid and ebin/ with mod_offline_fetch (see that file)
# compiled; give every run a new dir.
# ejabberd runs as the current user from the Erlang emulator itself, not through ejabberdctl: ejabberdctl only runs as
# root or the ejabberd user (as root it switches to that user) and starts an Erlang distribution node (epmd, a node
# name, a cookie), which runs sharing one machine would clash on. Without a node name nothing of that is started;
# HOME points at <dir>, so nothing is written outside it.
set -euo pipefail

cmd=${1:-}
dir=${2:-}
port=${3:-5222}
if [ -z "$dir" ] || { [ "$cmd" != start ] && [ "$cmd" != stop ]; }; then
    echo "usage: $0 start|stop <dir> [port]" >&2
    exit 2
fi

answers()
{
    (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null
}

if [ "$cmd" = stop ]; then
    [ -f "$dir/pid" ] || exit 0
    pid=$(cat "$dir/pid")
    kill -TERM "$pid" 2>/dev/null || true
    for _ in $(seq 100); do
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.2
    done
    kill -KILL "$pid" 2>/dev/null || true
    rm -f "$dir/pid"
    exit 0
fi

libs=$(ls -d /usr/lib/*/ejabberd-*/ebin 2>/dev/null | head -n 1)
if [ -z "$libs" ] || ! command -v erl >/dev/null; then
    echo "ejabberd is not installed (apt-get install ejabberd)" >&2
    exit 1
fi
if answers "$port"; then
    echo "port $port is already in use" >&2
    exit 1
fi

here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$dir/spool" "$dir/logs" "$dir/ebin"
dir=$(cd "$dir" && pwd)
sed "s/^\( *port:\) 5222$/\1 $port/" "$here/ejabberd.yml" > "$dir/ejabberd.yml"
erlc -pa "$libs" -o "$dir/ebin" "$here/mod_offline_fetch.erl"

cd "$dir"
HOME="$dir" \
EJABBERD_CONFIG_PATH="$dir/ejabberd.yml" \
EJABBERD_LOG_PATH="$dir/logs/ejabberd.log" \
ERL_CRASH_DUMP="$dir/logs/erl_crash.dump" \
ERL_LIBS=$(dirname "$(dirname "$libs")") \
    erl -noinput -noshell -pa "$dir/ebin" -mnesia dir "\"$dir/spool\"" -s ejabberd </dev/null >"$dir/logs/console.log" 2>&1 &
echo $! > "$dir/pid"

for _ in $(seq 150); do
    if ! kill -0 "$(cat "$dir/pid")" 2>/dev/null; then
        break
    fi
    if answers "$port"; then
        echo "ejabberd answers on 127.0.0.1:$port (dir $dir)"
        exit 0
    fi
    sleep 0.2
done
echo "ejabberd did not start; see $dir/logs" >&2
tail -n 20 "$dir/logs/console.log" >&2
"$0" stop "$dir"
exit 1
