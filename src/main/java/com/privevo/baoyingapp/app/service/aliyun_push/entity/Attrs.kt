package com.privevo.baoyingapp.app.service.aliyun_push.entity

import java.io.Serializable

// Property names match the attribute ids used as JSON keys
data class Attrs(val `554202c4b01bd8ee3b6c005c`: Gender, val `566930d406d22a2970584775`: FaceWithGlasses, val `587708b9603073b127434c32`: AgeRange,val `58b4e995fde4795eae4e129b`:FaceClassification,val `59310ee5c1498f44d271201c`: FaceExpression):
    Serializable
