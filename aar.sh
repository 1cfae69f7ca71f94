#!/usr/bin/env bash
# Maven resolves the androidx AARs but puts none on a class path: this unpacks their classes into
# target/classes (target/test-classes for the test AARs) and makes R with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=()
pkgs=()
for kind in main test; do
	dest=$t/classes
	[ "$kind" = test ] && dest=$t/test-classes
	mkdir -p "$dest"
	for aar in "$t"/aar/"$kind"/*.aar; do
		[ -e "$aar" ] || continue
		dir=$t/aar/unpacked/$(basename "$aar" .aar)
		mkdir -p "$dir"
		unzip -qo "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
		done
		if [ "$kind" = main ]; then
			[ -d "$dir/res" ] && res+=(-S "$dir/res")
			pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
		fi
	done
done
mkdir -p $t/generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
	--extra-packages "$extra" -F $t/app.ap_
