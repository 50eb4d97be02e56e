#!/usr/bin/env python3
"""Dev-time tool (not run by CI): resolve the Android (AAR) dependency closure the way Gradle would
(highest requested version wins, every AAR typed 'aar') and write it into pom.xml between the
LOCK markers as a flat list, each entry with <exclusions>*</exclusions>.
Why: androidx POMs reference other AARs without <type>aar</type> (Maven then looks for a .jar
that does not exist) and use hard ranges like [1.6.0] that clash under Maven's nearest-wins."""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
DEP_PLUGIN = 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1'
# families that Gradle aligns to one version through .module constraints ("g:a" prefixes)
ALIGN = ['androidx.lifecycle:', 'androidx.collection:', 'androidx.fragment:', 'androidx.activity:', 'androidx.emoji2:', 'androidx.savedstate:',
         'androidx.core:core', 'org.jetbrains.kotlinx:kotlinx-coroutines-', 'org.jetbrains.kotlin:kotlin-stdlib']
NS = '{http://maven.apache.org/POM/4.0.0}'

def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit(): out.append((2, int(p), ''))
        elif p.lower() in ('alpha', 'beta', 'rc', 'm'): out.append((0, 0, p.lower()))
        else: out.append((1, 0, p))
    return out

wish = []
for line in open(os.path.join(ROOT, 'tools/android-deps.txt')):
    line = line.split('#')[0].split()
    if line: wish.append(line)

def helper_pom(pins):
    deps, mgmt = [], []
    for scope, typ, gav in wish:
        g, a, v = gav.split(':')
        if scope == 'bom':
            mgmt.append(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type><scope>import</scope></dependency>')
        else:
            deps.append(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{typ}</type><scope>{scope}</scope></dependency>')
    for (g, a), v in sorted(pins.items()):
        for t in ('jar', 'aar'):
            mgmt.insert(0, f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type></dependency>')
    return f'''<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>lock</groupId><artifactId>lock</artifactId><version>1</version>
<dependencyManagement><dependencies>{''.join(mgmt)}</dependencies></dependencyManagement>
<dependencies>{''.join(deps)}</dependencies></project>'''

def collect(pins):
    d = tempfile.mkdtemp()
    open(os.path.join(d, 'pom.xml'), 'w').write(helper_pom(pins))
    out = os.path.join(d, 'out.txt')
    r = subprocess.run(['mvn', '-q', '-B', f'-Dmaven.repo.local={REPO}', DEP_PLUGIN + ':collect', '-DoutputFile=' + out],
                       cwd=d, capture_output=True, text=True)
    if r.returncode:
        m = re.search(r'Could not resolve version conflict among \[(.*?)\] ->', r.stdout)
        if not m: sys.exit(r.stdout[-4000:])
        best = {}
        for chain in m.group(1).split(', '):
            g, a, t, v = chain.split(' -> ')[-1].split(':')[:4]
            v = v.strip('[]()').split(',')[0]
            if vkey(v) > vkey(best.get((g, a), '0')): best[(g, a)] = v
        return best   # a dict signals: pin these and retry
    res = []
    for line in open(out):
        f = line.strip().split(':')
        if len(f) < 5: continue
        g, a, t = f[0], f[1], f[2]
        v, s = f[-2], f[-1]
        res.append((g, a, t, v, s.split()[0]))
    return res

def pom_of(g, a, v):
    p = os.path.join(REPO, g.replace('.', '/'), a, v, f'{a}-{v}.pom')
    return ET.parse(p).getroot() if os.path.exists(p) else None   # not on Maven Central (com.android.support)

def txt(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None

pins = {}
for it in range(20):
    res = collect(pins)
    if isinstance(res, dict):
        for k, v in res.items(): print(f'  pin {k[0]}:{k[1]} {v} (range conflict)'); pins[k] = v
        continue
    resolved = {}
    for g, a, t, v, s in res:   # jar- and aar-typed references to one g:a resolve separately: keep the highest
        if vkey(v) > vkey(resolved.get((g, a), '0')): resolved[(g, a)] = v
    changed = False
    for g, a, t, v, s in res:
        root = pom_of(g, a, v)
        if root is None: continue
        deps = root.find(NS + 'dependencies')
        for d in (deps if deps is not None else []):
            dg, da, dv = txt(d, 'groupId'), txt(d, 'artifactId'), txt(d, 'version')
            if not dv or '$' in dv or txt(d, 'scope') in ('test', 'provided', 'system') or txt(d, 'optional') == 'true':
                continue
            dv = dv.strip('[]()').split(',')[0]
            cur = resolved.get((dg, da))
            if cur and vkey(dv) > vkey(cur) and vkey(dv) > vkey(pins.get((dg, da), '0')):
                print(f'  pin {dg}:{da} {cur} -> {dv} (wanted by {a}:{v})')
                pins[(dg, da)] = dv; changed = True
    for fam in ALIGN:
        vs = [v for (g, a), v in resolved.items() if f'{g}:{a}'.startswith(fam)]
        top = max(vs, key=vkey) if vs else None
        for (g, a), v in resolved.items():
            if f'{g}:{a}'.startswith(fam) and v != top and pins.get((g, a)) != top:
                print(f'  align {g}:{a} {v} -> {top}'); pins[(g, a)] = top; changed = True
    # a KMP root (collection) and its platform artifact (collection-jvm / -android) are one library: an old
    # root (collection 1.2.0, real classes) next to a new collection-jvm 1.4.4 shadows the new classes
    for (g, a), v in list(resolved.items()):
        for suf in ('-jvm', '-android'):
            base = (g, a[:-len(suf)])
            if a.endswith(suf) and base in resolved:
                top = max(v, resolved[base], key=vkey)
                for k in ((g, a), base):
                    if resolved[k] != top and pins.get(k) != top:
                        print(f'  align {k[0]}:{k[1]} {resolved[k]} -> {top} (KMP root/platform)'); pins[k] = top; changed = True
    if not changed: break
    print(f'iteration {it}: {len(pins)} pins')

# flatten
entries = []
names = {(g, a) for g, a, *_ in res}
RANK = {'compile': 0, 'provided': 1, 'runtime': 2, 'test': 3}
best = {}
for g, a, t, v, s in res:
    v0, s0 = best.get((g, a), ('0', 'test'))
    best[(g, a)] = (max(v0, v, key=vkey), min(s0, s, key=RANK.get))
for (g, a), (v, s) in sorted(best.items(), key=lambda kv: (kv[1][1] == 'test', kv[0])):
    root = pom_of(g, a, v)
    if root is None:
        print(f'  skip {g}:{a}:{v} (not served)'); continue
    typ = txt(root, 'packaging') or 'jar'
    typ = typ if typ in ('aar', 'pom') else 'jar'
    if typ == 'pom':                                   # e.g. kotlin-stdlib-common 2.x: no jar at all
        continue
    if typ == 'aar' and (g, a + '-android') in names:   # KMP root: empty .aar + metadata .jar
        continue
    scope = {'compile': 'compile', 'runtime': 'runtime', 'test': 'test', 'provided': 'provided'}[s]
    entries.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   + (f'<type>{typ}</type>' if typ != 'jar' else '') + (f'<scope>{scope}</scope>' if scope != 'compile' else '')
                   + '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
pom = open(os.path.join(ROOT, 'pom.xml')).read()
b, e = '<!-- BEGIN LOCK (tools/lock-deps.py) -->', '<!-- END LOCK -->'
i, j = pom.index(b) + len(b), pom.index(e)
pom = pom[:i] + '\n' + '\n'.join(entries) + '\n    ' + pom[j:]
open(os.path.join(ROOT, 'pom.xml'), 'w').write(pom)
print(f'{len(entries)} locked dependencies written')
