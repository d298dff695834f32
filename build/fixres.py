#!/usr/bin/env python3
"""Makes the AARs' resources, compiled for aapt2, readable by Debian's aapt (aapt1):
<id name="x"/> becomes <item type="id" name="x"/>, an attr listed twice in one
declare-styleable is kept once, an android: attr gets no format of its own, and each
id that a layout names is declared (aapt1 takes no forward @id references)."""
import re, sys, pathlib

for root in sys.argv[1:]:
    for res in pathlib.Path(root).glob("*/res"):
        ids = set()
        for f in res.glob("*/*.xml"):
            ids.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', f.read_text(encoding="utf-8", errors="replace")))
        if ids:
            (res / "values").mkdir(exist_ok=True)
            (res / "values" / "ids_declared.xml").write_text(
                "<resources>\n" + "".join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n",
                encoding="utf-8")
    for f in pathlib.Path(root).glob("*/res/values*/*.xml"):
        s = f.read_text(encoding="utf-8")
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)

        def dedupe(m):
            seen, out = set(), []
            for line in m.group(0).split("\n"):
                a = re.search(r'<attr name="([^"]+)"\s*/>', line)
                if a and a.group(1) in seen:
                    continue
                if a:
                    seen.add(a.group(1))
                out.append(line)
            return "\n".join(out)

        t = re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", dedupe, t, flags=re.S)
        if t != s:
            f.write_text(t, encoding="utf-8")
