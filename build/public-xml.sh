#!/bin/sh
# Writes aapt's public.xml so that every resource aapt defines (R.txt, $1) keeps
# the number the committed R.java ($2) gives it. Output: $3.
awk '
FNR == NR {
	if ($1 == "int" && $2 != "styleable") defined[$2 " " $3] = 1
	next
}
/static final class/ { type = $5; next }
/static final int / && type != "styleable" {
	name = $5; id = $7; sub(/;.*/, "", id)
	if ((type " " name) in defined) {
		if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name
		printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id
	}
}
BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
END { print "</resources>" }
' "$1" "$2" > "$3"
