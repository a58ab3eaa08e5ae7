# Emulate Gradle's highest-version-wins for one module: run dependency:tree -Dverbose, read Maven's
# "Could not resolve version conflict" errors and "omitted for conflict" lines, pin the highest version
# of each groupId:artifactId (for every type seen: jar and aar) in the parent's dependencyManagement
# between the PINS markers; repeat until stable.
import re, subprocess, sys
from collections import Counter
ALIGN={'androidx.lifecycle','androidx.compose.ui','androidx.compose.runtime','androidx.compose.foundation','androidx.compose.animation','androidx.compose.material','androidx.activity','androidx.fragment','androidx.savedstate','androidx.emoji2','androidx.arch.core','androidx.collection','androidx.appcompat','androidx.room','androidx.sqlite','androidx.work'}
ALIGN_ART={('androidx.core','core'),('androidx.core','core-ktx'),('org.jetbrains.kotlinx','kotlinx-coroutines-core'),('org.jetbrains.kotlinx','kotlinx-coroutines-core-jvm'),('org.jetbrains.kotlinx','kotlinx-coroutines-android'),('org.jetbrains.kotlin','kotlin-stdlib-jdk7'),('org.jetbrains.kotlin','kotlin-stdlib-jdk8')}
FORCE={'org.jetbrains.kotlin':'2.0.21','androidx.compose.ui':'1.7.5','androidx.compose.runtime':'1.7.5','androidx.compose.foundation':'1.7.5','androidx.compose.animation':'1.7.5'}
import os; pomdir=sys.argv[1]
def vkey(v):
    return [(0,int(p),'') if p.isdigit() else (-1,0,p) for p in re.split(r'[.-]',v)]
def pins():
    p=open(pomdir+'/pom.xml').read()
    m=re.search(r'<!-- PINS -->(.*)<!-- /PINS -->',p,re.S)
    return {(g,a,t):v for g,a,v,t in re.findall(r'<dependency><groupId>(.*?)</groupId><artifactId>(.*?)</artifactId><version>(.*?)</version><type>(.*?)</type></dependency>',m.group(1))}
def write(d):
    p=open(pomdir+'/pom.xml').read()
    body='\n'+''.join(f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type></dependency>\n' for (g,a,t),v in sorted(d.items()))+'      '
    p=re.sub(r'<!-- PINS -->.*<!-- /PINS -->','<!-- PINS -->'+body+'<!-- /PINS -->',p,flags=re.S)
    open(pomdir+'/pom.xml','w').write(p)
def setmax(d,g,a,types,versions):
    cur=[v for (gg,aa,t),v in d.items() if (gg,aa)==(g,a)]
    best=FORCE.get(g) or max(list(versions)+cur,key=vkey); ch=False
    for t in set(types)|{t for (gg,aa,t) in d if (gg,aa)==(g,a)}:
        if d.get((g,a,t))!=best: d[(g,a,t)]=best; ch=True
    return ch
for it in range(100):
    out=subprocess.run(['mvn','-B','org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree','-Dverbose'],cwd=pomdir,capture_output=True,text=True).stdout
    d=pins(); changed=False
    m=re.search(r'Could not resolve version conflict among \[(.*?)\] ->',out)
    n=re.search(r'No versions available for ([\w.\-]+):([\w.\-]+):(\w+):\[([\w.\-]+)\]',out)
    if n and not m:
        g,a,t,v=n.groups(); d[(g,a,t)]=FORCE.get(g,v); changed=True; print('range',g,a,t,d[(g,a,t)])
    elif m:
        tails=[re.findall(r'([\w.\-]+):([\w.\-]+):(\w+):\[?([\w.\-]+)',chain)[-1] for chain in m.group(1).split(', ')]
        g,a=Counter((g,a) for g,a,t,v in tails).most_common(1)[0][0]
        sel=[(t,v) for gg,aa,t,v in tails if (gg,aa)==(g,a)]
        changed=setmax(d,g,a,[t for t,v in sel],[v for t,v in sel]); print('conflict',g,a,sel)
    elif 'BUILD SUCCESS' in out:
        seen={}
        for g,a,t,v in re.findall(r'[ +\\|-]([\w.\-]+):([\w.\-]+):(jar|aar|pom):([\w.\-]+):\w+',out):
            seen.setdefault((g,a),set()).add((t,v))
        for g,a,t,v,w in re.findall(r'([\w.\-]+):([\w.\-]+):(jar|aar):([\w.\-]+):\w+[ (-]+version managed from \[?([\w.\-]+)',out):
            seen.setdefault((g,a),set()).add((t,w))
        for (g,a),tv in seen.items():
            vs={v for t,v in tv}; ts={t for t,v in tv}
            if len(vs)>1 or len(ts)>1:
                if setmax(d,g,a,ts,vs): changed=True; print('upgrade',g,a,sorted(tv))
        if not changed:
            # align atomic AndroidX groups to their highest version (what their Gradle constraints do)
            groups={}
            def grp(g,a): return g if g in ALIGN else (g+':aligned' if (g,a) in ALIGN_ART else None)
            for (g,a,t),v in d.items():
                if grp(g,a): groups.setdefault(grp(g,a),[]).append(v)
            for g,a,t,v in re.findall(r'[ +\\|-]\(?([\w.\-]+):([\w.\-]+):(jar|aar):([\w.\-]+):\w+',out):
                if grp(g,a) and not a.endswith('-lint'):
                    best=FORCE.get(g) or max(groups.get(grp(g,a),[])+[v],key=vkey)
                    if d.get((g,a,t))!=best: d[(g,a,t)]=best; changed=True; print('align',g,a,t,best)
    else:
        print(out[-3000:]); sys.exit(1)
    if not changed: print('stable'); break
    write(d)
