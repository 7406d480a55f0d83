#!/bin/sh
# Stand-in of an X.25 line process, started by X25AdapterManager (x25/X25Control.execProcess) as
# "<EXEC> <LPID> <LPSQ> &" for each DPS_NET_MMNG row of this server's node; it runs until X25Control.stopProcess
# sends it USR1 (kill -s USR1 <PPID>). It logs to ${X25_LOG_DIR:-target/x25}/<LPID>-<LPSQ>.log.
dir=${X25_LOG_DIR:-target/x25}
mkdir -p "$dir"
log="$dir/$1-$2.log"
echo "$(date '+%Y%m%d%H%M%S') started $1 $2 pid $$" >> "$log"
trap 'echo "$(date +%Y%m%d%H%M%S) stopped" >> "$log"; exit 0' USR1
while true; do sleep 1; done
