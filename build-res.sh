#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks the AARs that the dependency plugin copied into
# $1/aars/{main,test}, puts their classes into $1/classes and $1/test-classes, and has Debian's aapt
# make R (into $1/generated-sources/r) and the resource package $1/app.ap_ with the assets.
set -e
B="$1"; FRAMEWORK_RES="$2"
rm -rf "$B/aar"; mkdir -p "$B/classes" "$B/test-classes" "$B/generated-sources/r"
for kind in main test; do
  if [ $kind = main ]; then out="$B/classes"; else out="$B/test-classes"; fi
  for a in "$B/aars/$kind"/*.aar; do
    d="$B/aar/$kind/$(basename "$a" .aar)"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
  done
  rm -rf "$out/META-INF"
done
res=(); pkgs=''
for d in "$B/aar/main"/*; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
# aapt v1 knows no short form <id name="x"/> of an id resource.
find "$B/aar/main" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FRAMEWORK_RES" -J "$B/generated-sources/r" -F "$B/app.ap_" \
  --extra-packages "${pkgs#:}"
